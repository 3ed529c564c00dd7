package com.hpplay.hpcastsdk.module.mirror;

/**
 * The events a cast reports to its IHappyCastEventListener, one set a stage: stage 1 the map
 * server (search, auth), stage 2 the protocol checks on this phone, stage 3 the mirror stream;
 * and the lelink control channel's device states and reasons.
 */
public class HappyCastEventUtils {

    public enum HappyCastMAPServerEventCode {
        EVENT_SEARCH_PREPARE_BEGIN_REQSTART_ANIMATION,
        EVENT_STREAM_PREPARE_BEGIN_REQSTART_ANIMATION,
        EVENT_HAPPYCAST_SDK_AUTH_CHECK_FAILED,
        EVENT_ERROR_NETWORK_CONN_WITHOUT_WIFI,
        EVENT_ERROR_MAPSERVER_INPUT_PARAMETER_ERROR,
        EVENT_ERROR_MAPSERVER_INPUT_SCREENCODE_ERROR,
        EVENT_ERROR_MAPSERVER_UNAUTHED_DEVICE,
        EVENT_ERROR_MAPSERVER_AUTHED_NUMBER_IS_FULL,
        EVENT_ERROR_MAPSERVER_RESPONSE_JSON_FORMAT_EXCEPTION,
        EVENT_ERROR_MAPSERVER_RESPONSE_JSON_DATA_TIMEOUT_EXCEPTION,
        EVENT_ERROR_MAPSERVER_RESPONSE_JSON_CACHE_TIMEOUT_EXCEPTION,
        EVENT_ERROR_MAPSERVER_RESPONSE_JSON_UNKNOWN_EXCEPTION
    }

    public enum HappyCastProtocolEventCode {
        EVENT_ERROR_UNSUPPORTED_DEVICE,
        EVENT_ERROR_NETWORK_CONN_WITHOUT_WIFI,
        EVENT_ERROR_NETWORKCONN_CHECK_FAILED,
        EVENT_WARN_NETWORK_SHOULD_CONN_5G,
        EVENT_ERROR_SCREEN_SHARE_PERMISSION_DENY
    }

    public enum HappyCastMirrorEventCode {
        EVENT_STREAM_PREPARED_FINISHED_REQSTOP_ANIMATION,
        EVENT_STREAM_DISCONNECT_OCCUPIED_BY_OTHERS,
        EVENT_ERROR_CODEC_PREPARE_EXCEPTION,
        EVENT_ERROR_STREAM_SOCKET_PREPARE_EXCEPTION,
        EVENT_ERROR_STREAM_SOCKET_IO_EXCEPTION,
        EVENT_ERROR_STREAM_PROTOCOL_EXCEPTION,
        EVENT_ERROR_STREAM_FORMAT_EXCEPTION,
        EVENT_ERROR_STREAM_FILE_IO_EXCEPTION
    }

    public enum HappyCastLelinkEventCode {
        EVENT_LELINK_OCCUPIED_BY_OTHERS,
        EVENT_LELINK_NOT_ALLOW_OCCUPY
    }

    public enum HappyCastDeviceStateCode {
        HPCastDeviceStateFree,
        HPCastDeviceStateInUse,
        HPCastDeviceStateShut
    }

    public enum HappyCastDeviceStateReasonCode {
        HPCastDeviceStateReasonCastSucceed,
        HPCastDeviceStateReasonConnectFailure,
        HPCastDeviceStateReasonCastFailureNotAllow,
        HPCastDeviceStateReasonNormalDisconnect,
        HPCastDeviceStateReasonFromDeviceDisconnect,
        HPCastDeviceStateReasonDisconnectBeOccupy,
        HPCastDeviceStateReasonFromServerBackgroundDisconnect,
        HPCastDeviceStateReasonDisconnectUnknown
    }
}
