package com.cybetor.models.clients;

import com.cybetor.models.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * clients stays an empty list when the answer has none.
 */
public class ClientsResponse extends BaseResponse {

    @SerializedName("clients")
    public List<Client> clients = new ArrayList<>();
}
