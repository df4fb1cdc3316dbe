/*
 * Declares an empty class whose instances carry no data, only their type.
 */
package com.obvotra.module.release.talent.data.model;

public class EditTalentEvent {
}
