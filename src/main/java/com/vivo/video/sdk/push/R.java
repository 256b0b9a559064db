package com.vivo.video.sdk.push;

public final class R {
  public static final class layout {
    public static final int push_notify = 2131427495;
  }

  public static final class id {
    public static final int notify_content = 2131296539;

    public static final int notify_content_layout = 2131296540;

    public static final int notify_cover = 2131296541;

    public static final int notify_icon = 2131296542;

    public static final int notify_icon_layout = 2131296543;

    public static final int notify_icon_rom20 = 2131296544;

    public static final int notify_icon_rom30 = 2131296545;

    public static final int notify_msg = 2131296546;

    public static final int notify_pure_cover = 2131296547;

    public static final int notify_title = 2131296548;

    public static final int notify_when = 2131296549;
  }

  public static final class drawable {
    public static final int vivo_push_icon = 2131231116;
  }

  public static final class dimen {
    public static final int push_notify_cover_height = 2131165478;

    public static final int push_notify_icon_height = 2131165479;

    public static final int push_notify_icon_height_rom20 = 2131165480;

    public static final int push_notify_icon_height_rom30 = 2131165481;

    public static final int push_notify_icon_marginLeft = 2131165482;

    public static final int push_notify_icon_marginLeft_rom20 = 2131165483;

    public static final int push_notify_icon_marginLeft_rom30 = 2131165484;

    public static final int push_notify_icon_marginRight = 2131165485;

    public static final int push_notify_icon_marginRight_rom20 = 2131165486;

    public static final int push_notify_icon_marginRight_rom30 = 2131165487;

    public static final int push_notify_icon_padding = 2131165488;

    public static final int push_notify_msg_textSize = 2131165489;

    public static final int push_notify_title_marginTop = 2131165490;

    public static final int push_notify_title_textSize = 2131165491;

    public static final int push_notify_top_height = 2131165492;

    public static final int push_notify_when_marginRight = 2131165493;

    public static final int push_notify_when_textSize = 2131165494;
  }
}
