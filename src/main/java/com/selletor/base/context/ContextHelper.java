/*
 * Adds nothing of its own; it exposes ContextUtil's static helpers under another name.
 */
package com.selletor.base.context;

public class ContextHelper extends ContextUtil{
}
