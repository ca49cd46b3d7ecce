package com.fr.stable.fun;

/**
 * Downloads attachments.
 */
public interface AttachmentDownloader extends Level {
}
