package com.fr.data.core.db.tableObject;

import com.fr.stable.fun.Level;

/**
 * A table that a plugin adds to the database.
 */
public interface TableObject extends Level {
}
