package com.fr.general.data;

import com.fr.stable.fun.Level;

/**
 * Filters data models.
 */
public interface DataModelFilterProcessor extends Level {
}
