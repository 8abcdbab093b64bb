package com.valdaza.ingresscalculator.pojo;

/**
 * Base of the badge kinds, such as ClickerBadge.
 */
public class Badge {

}
