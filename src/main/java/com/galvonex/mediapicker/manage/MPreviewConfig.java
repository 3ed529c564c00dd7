package com.galvonex.mediapicker.manage;

import java.io.Serializable;

/** What the preview screen was opened with (intent extra EXTRA_MEDIA_PREVIEW_CONFIG). */
public class MPreviewConfig implements Serializable {
}
