/*
 * Holds an alert's content text, a scheduled time kept as an unparsed string, and a nested repeat
 * rule, all as plain getter and setter state on top of Payload. RepeatBean keeps a type string
 * alongside separate monthly, weekly and yearly lists, and nothing in this class checks that the
 * type matches which list is filled.
 */
package com.brirevan.alarmclock.assistant.alarms.message;

import com.brirevan.assistantapi.message.Payload;

import java.util.List;

/**
 * 设置闹钟与提醒
 */
public class SetAlertPayload extends Payload {

    private String content;

    private RepeatBean repeat;

    /**
     * Stored exactly as received; no time format is checked or parsed here.
     */
    private String scheduledTime;

    public String getContent() {
        return content;
    }

    public RepeatBean getRepeat() {
        return repeat;
    }

    public String getScheduledTime() {
        return scheduledTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRepeat(RepeatBean repeat) {
        this.repeat = repeat;
    }

    public void setScheduledTime(String scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public static class RepeatBean {

        private String type;

        /**
         * Monthly entries are integers, while weekly and yearly entries are strings.
         */
        private List<Integer> monthly;

        private List<String> weekly;

        private List<String> yearly;

        public List<Integer> getMonthly() {
            return monthly;
        }

        public String getType() {
            return type;
        }

        public List<String> getWeekly() {
            return weekly;
        }

        public List<String> getYearly() {
            return yearly;
        }

        public void setMonthly(List<Integer> monthly) {
            this.monthly = monthly;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWeekly(List<String> weekly) {
            this.weekly = weekly;
        }

        public void setYearly(List<String> yearly) {
            this.yearly = yearly;
        }

        /**
         * Meant for logging; a list that was never set prints as null.
         */
        @Override
        public String toString() {
            return "RepeatBean{" +
                    "type='" + type + '\'' +
                    ", monthly=" + monthly +
                    ", weekly=" + weekly +
                    ", yearly=" + yearly +
                    '}';
        }
    }
}
