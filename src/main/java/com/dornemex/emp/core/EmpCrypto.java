package com.dornemex.emp.core;

/**
 * The name some callers give Encryptor; see there.
 */
public class EmpCrypto extends com.dornemex.emp.common.Encryptor {
}
