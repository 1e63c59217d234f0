/*
 * Groups permission name strings as constants in a nested permission class, so code can refer to
 * them by name rather than by literal.
 */
package com.talvalio.zhengtumu;

/**
 * Permission name constants, each embedding the package name com.talvalio.zhengtumu.
 */
public final class Manifest {

	public static final class permission {
		public static final String MIPUSH_RECEIVE="com.talvalio.zhengtumu.permission.MIPUSH_RECEIVE";
		public static final String C2D_MESSAGE ="com.talvalio.zhengtumu.permission.C2D_MESSAGE";
		public static final String MESSAGE ="com.talvalio.zhengtumu.push.permission.MESSAGE";
		/**
		 * Unlike the other three, this string ends with the package name rather than starting with
		 * it.
		 */
		public static final String zhengtumu ="getui.permission.GetuiService.com.talvalio.zhengtumu";
		
	}
	
}
