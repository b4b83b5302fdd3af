/*
 * An empty class with no fields or methods.
 */
package com.ellaza.zzsqs.app.bean;

public class OEOrderBean {
}
