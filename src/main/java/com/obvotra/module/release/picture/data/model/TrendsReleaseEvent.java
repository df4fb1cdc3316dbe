/*
 * Empty class with no fields or methods.
 */
package com.obvotra.module.release.picture.data.model;

public class TrendsReleaseEvent {
}
