/*
 * One file_id, with the same check_sub_file and schema ints as the batch query.
 */
package com.Player.web.request;

public class RequestFileDetailBody {
    public String file_id;
    public int check_sub_file;
    public int schema;
}
