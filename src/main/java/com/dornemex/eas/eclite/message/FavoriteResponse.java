package com.dornemex.eas.eclite.message;

/**
 * The answer to FavoriteRequest: success or failure only.
 */
public class FavoriteResponse extends SimpleResponse {
}
