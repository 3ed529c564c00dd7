/*
 * Declares a one-method contract, interceptBack, that returns a boolean.
 */
package com.galvonex.web.location;

public interface BackInterceptor {

    boolean interceptBack();

}
