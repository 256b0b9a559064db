package com.vivo.video.netlibrary;

/**
 * The envelope every server reply is decoded into first. Its fields are read by name through
 * reflection, so an implementation only says which fields hold the code, message and data.
 */
public interface IServerResponse {

    String getCodeFieldName();

    /**
     * A second field tried for the code when the first one yields none.
     */
    String getCodeFieldName2();

    String getMessageFieldName();

    String getDataFieldName();

    boolean isSuccess();

    /**
     * A reply marked unchanged reaches no callback.
     */
    boolean isDataUnchanged();
}
