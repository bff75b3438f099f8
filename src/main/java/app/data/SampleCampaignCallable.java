package app.data;

import app.articles.Campaign;
import app.settings.SettingsJsonParser;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.Callable;

public final class SampleCampaignCallable implements Callable {
    @Override
    public Object call() {
        String str = "{\n" +
                "    \"campaignId\": 16815165,\n" +
                "    \"giftItem\": {\n" +
                "        \"giftType\": 1,\n" +
                "        \"key\": \"9d16:20180501\",\n" +
                "        \"claimKey\": \"9d16:20180501\",\n" +
                "        \"cid\": \"9d16\",\n" +
                "        \"issueKey\": \"9d162018050100000000001001\",\n" +
                "        \"issueDate\": \"2018-05-01T00:00:00\",\n" +
                "        \"firstPage\": {\n" +
                "            \"width\": 567,\n" +
                "            \"height\": 774\n" +
                "        }\n" +
                "    },\n" +
                "    \"owner\": {\n" +
                "        \"profileId\": \"SampleUser\",\n" +
                "        \"nickname\": \"SampleUser\",\n" +
                "        \"photoUrl\": \"social/photo?photoid=nrZXD6DE7ID85eeZ0Dc6ag%3d%3d\",\n" +
                "        \"enAccountNumber\": \"h-KioR2OtrRlrPyMuaVjTw\"\n" +
                "    },\n" +
                "    \"user\": {\n" +
                "        \"claimed\": false,\n" +
                "        \"hasAccess\": false,\n" +
                "        \"following\": false,\n" +
                "        \"canManage\": false,\n" +
                "        \"canShare\": true\n" +
                "    },\n" +
                "    \"offer\": {\n" +
                "        \"logoImageId\": \"gifts-images/517214ea-2d4a-4637-a8a4-197301566692\",\n" +
                "        \"text\": \"Please follow us on NewsStand and receive a gift\",\n" +
                "        \"motto\": null\n" +
                "    },\n" +
                "    \"theme\": {\n" +
                "        \"cover\": {\n" +
                "            \"fileId\": null\n" +
                "        },\n" +
                "        \"colors\": {\n" +
                "            \"background\": \"#ecb29c\",\n" +
                "            \"text\": null,\n" +
                "            \"buttons\": \"#7814df\"\n" +
                "        }\n" +
                "    },\n" +
                "    \"claims\": {\n" +
                "        \"remaining\": 9\n" +
                "    },\n" +
                "    \"status\": 40,\n" +
                "    \"videoAd\": {\n" +
                "        \"provider\": \"YouTube\",\n" +
                "        \"parameters\": {\n" +
                "            \"videoId\": \"Wdnk8F7nXIc\"\n" +
                "        },\n" +
                "        \"minWatchingTime\": 10\n" +
                "    },\n" +
                "    \"placement\": {\n" +
                "        \"homeFeed\": true,\n" +
                "        \"articleLanding\": true,\n" +
                "        \"ownerChannel\": true\n" +
                "    }\n" +
                "}";

        JsonObject jsonObject = new JsonParser().parse(str).getAsJsonObject();

        SettingsJsonParser.lowerCaseKeys(jsonObject);
        return new Campaign(jsonObject);
    }
}
