// Stand-in for TapTap's anti-addiction pay report answer.
package com.tapsdk.antiaddiction.entities.response;

public class SubmitPayResult {
}
