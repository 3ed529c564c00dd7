package com.dornemex.eas.eclite.message;

/**
 * The answer to DeleteFilesRequest: success or failure only.
 */
public class DeleteFilesResponse extends SimpleResponse {
}
