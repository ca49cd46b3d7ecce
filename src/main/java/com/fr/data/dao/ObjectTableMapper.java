package com.fr.data.dao;

import com.fr.stable.fun.Level;

/**
 * Maps objects to tables.
 */
public interface ObjectTableMapper extends Level {
}
