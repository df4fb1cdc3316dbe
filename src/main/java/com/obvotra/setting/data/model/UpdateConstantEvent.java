/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.obvotra.setting.data.model;

public class UpdateConstantEvent {
}
