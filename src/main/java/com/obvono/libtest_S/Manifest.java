package com.obvono.libtest_S;

public final class Manifest {
	public static final class permission {
		   /** 
		       * Permission to receive remote notifications from Google Play Services
		      */
		    public static final String C2D_MESSAGE = "com.obvono.libtest_S.permission.C2D_MESSAGE";

	}

	public static final class permission_group {
	public static final String NETWORK = "android.permission-group.NETWORK";

	}
}
