/*
 * Several file ids at once; check_sub_file and schema always go out, 0 if unset.
 */
package com.Player.web.request;

public class RequestBatchQueryFileUrlBody {
    public String[] file_ids;
    public int check_sub_file;
    public int schema;
}
