/*
 * Holds constant tables in nested holder classes; IAB_SUPPORT is built once at class load by
 * splitting a space-separated string, so each entry is an upper-case two-letter code, and CN is
 * not among them.
 */
package com.velvario.crazymoto.googleplay.utils;

public class Constants {
	public static class GoogleIABConstants {
		/** ISO 3166 codes of the countries where Google Play sells in-app products. */
		public static final String[] IAB_SUPPORT = ("AE AG AO AR AT AU AZ BE BF BG BH BJ BO BR BS BY BZ CA CH CI CL CO CR CV CY CZ DE DK DO DZ EC EE "
				+ "EG ES FI FJ FR GA GB GH GR GT HK HN HR HU ID IE IL IN IQ IS IT JM JO JP KE KG KH KR KW KZ LA LB "
				+ "LI LK LT LU LV MA MD MK ML MT MU MX MY MZ NA NE NG NI NL NO NP NZ OM PA PE PG PH PK PL PR PT PY "
				+ "QA RO RS RU RW SA SE SG SI SK SN SV TH TJ TN TR TT TW TZ UA UG US UY UZ VE VN YE ZA ZM ZW").split(" ");
	}
}
