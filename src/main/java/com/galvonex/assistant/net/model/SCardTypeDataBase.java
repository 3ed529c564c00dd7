package com.galvonex.assistant.net.model;

/** The content of an answer's card; each card type (button, flow, info list, FAQ) has its own. */
public class SCardTypeDataBase {
}
