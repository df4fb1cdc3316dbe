package com.obvotra.module.me.authentication.data.model;

import lombok.Data;
import lombok.ToString;

/**
 * Each flag is reported separately. Lombok gives boolean fields getters like isArchives(), and a
 * flag never set stays false.
 */
@Data
@ToString
public class QualificationResponse {

    //   archives    是否已经提交了档案
    private boolean archives;
    //   mobile  是否绑定手机号
    private boolean mobile;
    //   talent  是否已经是达人
    private boolean talent;
    //   dynamic 是否有三条及以上动态
    private boolean dynamic;
}
