// Stand-in for the "baseproject" SDK's Volley fork, com.baseproject.volley.VolleyLog: only the DEBUG switch.
package com.baseproject.volley;

public class VolleyLog {
    public static boolean DEBUG = false;
}
