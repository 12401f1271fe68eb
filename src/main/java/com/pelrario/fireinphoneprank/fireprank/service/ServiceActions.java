/*
 * Holds the two action strings that the services compare incoming intents against to start or stop
 * the overlay.
 */
package com.pelrario.fireinphoneprank.fireprank.service;

public class ServiceActions {
    public static String actionStartForeground = "com.pelrario.fireprank.service.action.startforeground";
    public static String actionStopForeground = "com.pelrario.fireprank.service.action.stopforeground";
}
