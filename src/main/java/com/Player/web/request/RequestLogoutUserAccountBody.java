/*
 * Has no fields, so fastjson writes it as an empty object {}.
 */
package com.Player.web.request;

public class RequestLogoutUserAccountBody {
}
