package com.galvonex.sandbox.auth;

/**
 * What a sandbox is handed to authorize the signed-in user (ISandbox.authorize).
 */
public class SandboxAuthInfo {
}
