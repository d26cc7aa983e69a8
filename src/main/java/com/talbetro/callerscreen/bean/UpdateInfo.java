/*
 * Declares an empty bean type with no fields or behaviour.
 */
package com.talbetro.callerscreen.bean;

public class UpdateInfo {

}
