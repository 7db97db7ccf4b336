/*
 * Answer with a group's messages as GroupMessage entries; the list starts out empty.
 */
package com.cybetor.models.chat.group;

import com.cybetor.models.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GroupMessagesHistoryResponse extends BaseResponse {

    public List<GroupMessage> messages = new ArrayList<>();
}
