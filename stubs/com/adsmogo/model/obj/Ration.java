/*
 * Stand-in for the ad SDK's ad platform share.
 */
package com.adsmogo.model.obj;

public class Ration {
}
