/*
 * Stand-in for the IGAWorks commerce SDK's constants (a service that can't be had here).
 */
package com.igaworks.commerce;

public class IgawCommerce {

	public enum Currency { JP_JPY }

	public enum IgawPaymentMethod { MobilePayment }
}
