/*
 * Holds the namespace and directive names that the alarm device module registers and matches, so
 * dispatch and the payload map use one spelling.
 */
package com.brirevan.alarmclock.assistant.alarms;

/**
 * 定义此Java文件的目的：
 * 在这里添加了NAMESPACE、NAME等基本可以确定不会轻易改变的常量，在编码过程中就可以引用这些常量并且统一管理这部分常量
 */
public class ApiConstants {

    public static final String NAMESPACE = "ai.dueros.device_interface.extensions.alert_nlu";

    public static final String NAME = "AlarmInterface";

    public static final class Directives {

        public static final class SetAlert {

            /**
             * Compared with directive.getName() in AlarmDeviceModule.handleDirective.
             */
            public static final String NAME = "SetAlert";
        }

        public static final class ShowAlarms {

            public static final String NAME = "ShowAlarms";

        }
    }

    public static final class Events {

    }
}
