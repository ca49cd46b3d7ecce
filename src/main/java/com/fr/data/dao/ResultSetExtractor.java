package com.fr.data.dao;

import java.sql.ResultSet;

/**
 * Reads a result set into an object.
 */
public interface ResultSetExtractor {

    /**
     * Reads the rows of the result set.
     */
    Object extractData(ResultSet rs) throws Exception;
}
