package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

@CommandValue(8)
public class HeartBeatResponseEntity extends ResponseEntity {

    /**
     * This is static and shared by every instance. It starts at 0 (STATUS_CLOSED) until the first
     * change is recorded.
     */
    public static int                    lastServerStatus;
    public static final int STATUS_OPEN   = 1;
    public static final int STATUS_CLOSED = 0;


    @TagValue(10)
    private int serverStatus;

    public void setServerStatus(int serverStatus) {
        this.serverStatus = serverStatus;
    }

    public boolean isStatusChanged() {
        boolean result;
        // Reports a change only on a difference: last 0 and new 0, or last 1 and new 1, give
        // false. Only a true result updates lastServerStatus.
        if (lastServerStatus != serverStatus) {
            result = true;
            lastServerStatus = serverStatus;
        } else {
            result = false;
        }
        return result;
    }

    public int getServerStatus() {
        return serverStatus;
    }

    @Override
    public String toString() {
        return "HeartBeatResponseEntity{"
                + "serverStatus=" + serverStatus
                + '}';
    }
}
