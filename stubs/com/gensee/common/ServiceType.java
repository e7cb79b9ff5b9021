// Stand-in for the vendor SDK's service type of a site: webcast or training.
package com.gensee.common;

public enum ServiceType {
    WEBCAST, TRAINING
}
