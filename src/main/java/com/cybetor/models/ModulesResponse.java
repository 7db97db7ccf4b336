/*
 * Answer listing a salon's modules; modules starts as an empty list.
 */
package com.cybetor.models;

import java.util.ArrayList;
import java.util.List;

public class ModulesResponse extends BaseResponse {
    public List<Module> modules = new ArrayList<>();
}
