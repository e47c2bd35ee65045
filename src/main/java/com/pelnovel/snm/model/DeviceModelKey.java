package com.pelnovel.snm.model;

/**
 * One device model key of a remote-pairing reply. No caller reads it yet, so it has no fields.
 */
public class DeviceModelKey {

}
