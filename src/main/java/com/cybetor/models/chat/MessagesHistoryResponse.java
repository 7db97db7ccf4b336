/*
 * Answer with a 1:1 conversation's messages; the list starts out empty.
 */
package com.cybetor.models.chat;

import com.cybetor.models.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class MessagesHistoryResponse extends BaseResponse {

    public List<Message> messages = new ArrayList<>();
}
