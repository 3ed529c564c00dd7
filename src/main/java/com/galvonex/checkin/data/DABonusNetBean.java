package com.galvonex.checkin.data;

import java.util.List;

/** The bonus (an ad card with buttons) that the server may hand out after a sign-in. */
public class DABonusNetBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String picId;
        private List<ButtonsBean> buttons;

        public String getId() {
            return id;
        }

        public String getPicId() {
            return picId;
        }

        public List<ButtonsBean> getButtons() {
            return buttons;
        }

        public static class ButtonsBean {
            private int location;
            private String normalBackgroundStyle;
            private String pressedBackgroundStyle;
            private TextBean text;
            private AppendageBean appendage;

            public int getLocation() {
                return location;
            }

            public String getNormalBackgroundStyle() {
                return normalBackgroundStyle;
            }

            public String getPressedBackgroundStyle() {
                return pressedBackgroundStyle;
            }

            public TextBean getText() {
                return text;
            }

            public AppendageBean getAppendage() {
                return appendage;
            }
        }

        public static class TextBean {
            private String content;
            private String normalStyle;
            private String pressedStyle;

            public String getContent() {
                return content;
            }

            public String getNormalStyle() {
                return normalStyle;
            }

            public String getPressedStyle() {
                return pressedStyle;
            }
        }

        public static class AppendageBean {
            private String content;
            private String picId;
            private String title;
            private String url;

            public String getContent() {
                return content;
            }

            public String getPicId() {
                return picId;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
