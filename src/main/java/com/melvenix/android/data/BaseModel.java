package com.melvenix.android.data;

/**
 * Base of the plain data models the app reads from the server's JSON (ParttimeJob ...); the
 * models hold public fields and parse themselves, so the base carries no members.
 */
public abstract class BaseModel {
}
