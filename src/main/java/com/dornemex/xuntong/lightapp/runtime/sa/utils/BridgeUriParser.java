/*
 * Rebuilds a colon-separated bridge string as a Uri: "s:act:auth:q" becomes scheme s, authority
 * "xunTongBridge:auth", path act and the decoded query q.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.net.Uri;

import androidx.annotation.NonNull;

public class BridgeUriParser
{

	static public Uri parseBridgeUri(@NonNull String targetUrl)
	{

		String[] splits = targetUrl.split(":");
		// Under three segments gives null, and because split drops trailing empty parts, "a:b:"
		// also gives null; a fifth segment and beyond is ignored.
		if (splits.length < 3)
		{
			return null;
		}

		String intentSchema = splits[0];
		String intentAction = splits[1];
		String intentAuthority = splits[2];
		String intentParamsStr = null;
		if (splits.length > 3)
		{
			intentParamsStr = splits[3];
			intentParamsStr = Uri.decode(intentParamsStr);
		}

		Uri.Builder builder = new Uri.Builder();
		builder.scheme(intentSchema)
				.encodedAuthority("xunTongBridge:" + intentAuthority)
				.path(intentAction)
				.query(intentParamsStr);

		Uri uri = builder.build();
		return uri;
	}

}
