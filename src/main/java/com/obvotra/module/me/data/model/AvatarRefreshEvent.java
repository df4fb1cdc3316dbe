/*
 * Event carrying an updated avatar URL, name and introduction; Lombok supplies empty and
 * all-fields constructors.
 */
package com.obvotra.module.me.data.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class AvatarRefreshEvent {

    private String avatarUrl;
    private String name;
    private String introduction;

}
