// Stand-in for TapTap's anti-addiction pay check answer.
package com.tapsdk.antiaddiction.entities.response;

public class CheckPayResult {

    public boolean status;
    public String title;
    public String description;
}
