/*
 * Has no fields or methods, so an instance carries nothing but its type.
 */
package com.callato.caibeitv.entity;

public class UnresponseEvent {
}
