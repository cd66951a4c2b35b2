/* Stand-in for KT olleh market's API response record. */
package com.kt.olleh.inapp.net;

public class Response {
}
