package com.galvizo.yicai;

/**
 * Lower-case APN name prefixes of the mobile carriers' WAP gateways (AppConfig.updateServerUrl):
 * the first three go through the 10.0.0.172 proxy, the last through 10.0.0.200.
 */
public final class CarrierPrefixes {
	public static final String primaryWapApn = "cmwap";
	public static final String secondaryWapApn = "uniwap";
	public static final String tertiaryWapApn = "3gwap";
	public static final String altGatewayApn = "ctwap";
}
