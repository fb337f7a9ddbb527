/*
 * Registers the mod's custom network payloads with NeoForge while the RegisterPayloadHandlersEvent
 * fires, binding each payload's TYPE id, STREAM_CODEC and static handle method. The first group
 * goes from client to server and carries actions taken in the mod's menus, such as account
 * registration, deletions and saves. The second group goes from server to client and carries data
 * back to the screens that asked for it. A new payload class has to be added to one of these
 * groups before it can be sent or received.
 */
package com.example.examplemod.network;

import com.example.examplemod.network.payload.DeleteCloudLineGroupPayload;
import com.example.examplemod.network.payload.DeleteCloudStationPayload;
import com.example.examplemod.network.payload.FormatStationDirectoryPayload;
import com.example.examplemod.network.payload.PurgeStaleRailStationsPayload;
import com.example.examplemod.network.payload.RegisterAccountPayload;
import com.example.examplemod.network.payload.RequestRideHistoryPayload;
import com.example.examplemod.network.payload.RequestScheduleSuggestionsPayload;
import com.example.examplemod.network.payload.SaveCloudSettingsPayload;
import com.example.examplemod.network.payload.SaveGateRailLineLinksPayload;
import com.example.examplemod.network.payload.SaveLineGroupsPayload;
import com.example.examplemod.network.payload.SaveMetroRailStationPayload;
import com.example.examplemod.network.payload.SaveTrackSeekerPayload;
import com.example.examplemod.network.payload.SaveTrainScheduleBoardPayload;
import com.example.examplemod.network.payload.SaveTrainSchedulePayload;
import com.example.examplemod.network.payload.SaveTransferLinksPayload;
import com.example.examplemod.network.payload.SetStationNamePayload;
import com.example.examplemod.network.payload.SetTrackSeekerFacePayload;
import com.example.examplemod.network.payload.SyncLineGroupsPayload;
import com.example.examplemod.network.payload.SyncRideHistoryPayload;
import com.example.examplemod.network.payload.SyncScheduleSuggestionsPayload;
import com.example.examplemod.network.payload.SyncTransferLinksPayload;
import com.example.examplemod.network.payload.SyncUsersPayload;
import com.example.examplemod.network.payload.UnbindAutoDoorPayload;
import com.example.examplemod.network.payload.UserManageActionPayload;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "metrocard")
public class ModNetwork {
    /**
     * NeoForge calls this while collecting payload handlers during mod loading, not once per
     * connection, so nothing here can depend on a player or a level.
     */
    @SubscribeEvent
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The argument is the network version of this mod's payloads, and client and server
        // compare it when they connect. It should be raised whenever a codec's byte layout
        // changes, because otherwise one side would read fields in a layout the other side did not
        // write.
        PayloadRegistrar registrar = event.registrar("1");

        // Client → Server
        registrar.playToServer(
                RegisterAccountPayload.TYPE, RegisterAccountPayload.STREAM_CODEC,
                RegisterAccountPayload::handle
        );
        // Each playToServer entry runs its handle method on the server for a packet that a client
        // sent during play. The sender is a client, so the handle methods check the player's open
        // menu before they act, as DeleteCloudStationPayload and RegisterAccountPayload do.
        registrar.playToServer(
                UserManageActionPayload.TYPE, UserManageActionPayload.STREAM_CODEC,
                UserManageActionPayload::handle
        );
        // RequestRideHistoryPayload answers with a SyncRideHistoryPayload, which is registered in
        // the client-bound group below, so the request and the reply both need to stay registered
        // for the history view to get data.
        registrar.playToServer(
                RequestRideHistoryPayload.TYPE, RequestRideHistoryPayload.STREAM_CODEC,
                RequestRideHistoryPayload::handle
        );
        registrar.playToServer(
                SaveLineGroupsPayload.TYPE, SaveLineGroupsPayload.STREAM_CODEC,
                SaveLineGroupsPayload::handle
        );
        registrar.playToServer(
                SaveCloudSettingsPayload.TYPE, SaveCloudSettingsPayload.STREAM_CODEC,
                SaveCloudSettingsPayload::handle
        );
        registrar.playToServer(
                FormatStationDirectoryPayload.TYPE, FormatStationDirectoryPayload.STREAM_CODEC,
                FormatStationDirectoryPayload::handle
        );
        registrar.playToServer(
                PurgeStaleRailStationsPayload.TYPE, PurgeStaleRailStationsPayload.STREAM_CODEC,
                PurgeStaleRailStationsPayload::handle
        );
        // The deletion payloads and FormatStationDirectoryPayload answer by sending
        // SyncLineGroupsPayload to players who have a cloud station menu open, so those clients
        // only see the change because that payload is also registered below.
        registrar.playToServer(
                DeleteCloudStationPayload.TYPE, DeleteCloudStationPayload.STREAM_CODEC,
                DeleteCloudStationPayload::handle
        );
        registrar.playToServer(
                DeleteCloudLineGroupPayload.TYPE, DeleteCloudLineGroupPayload.STREAM_CODEC,
                DeleteCloudLineGroupPayload::handle
        );
        registrar.playToServer(
                SaveTransferLinksPayload.TYPE, SaveTransferLinksPayload.STREAM_CODEC,
                SaveTransferLinksPayload::handle
        );
        registrar.playToServer(
                SaveTrainSchedulePayload.TYPE, SaveTrainSchedulePayload.STREAM_CODEC,
                SaveTrainSchedulePayload::handle
        );
        registrar.playToServer(
                SaveTrainScheduleBoardPayload.TYPE, SaveTrainScheduleBoardPayload.STREAM_CODEC,
                SaveTrainScheduleBoardPayload::handle
        );
        registrar.playToServer(
                SaveMetroRailStationPayload.TYPE, SaveMetroRailStationPayload.STREAM_CODEC,
                SaveMetroRailStationPayload::handle
        );
        registrar.playToServer(
                SaveTrackSeekerPayload.TYPE, SaveTrackSeekerPayload.STREAM_CODEC,
                SaveTrackSeekerPayload::handle
        );

        registrar.playToServer(
                SetTrackSeekerFacePayload.TYPE, SetTrackSeekerFacePayload.STREAM_CODEC,
                SetTrackSeekerFacePayload::handle
        );
        registrar.playToServer(
                UnbindAutoDoorPayload.TYPE, UnbindAutoDoorPayload.STREAM_CODEC,
                UnbindAutoDoorPayload::handle
        );
        registrar.playToServer(
                SaveGateRailLineLinksPayload.TYPE, SaveGateRailLineLinksPayload.STREAM_CODEC,
                SaveGateRailLineLinksPayload::handle
        );
        registrar.playToServer(
                RequestScheduleSuggestionsPayload.TYPE, RequestScheduleSuggestionsPayload.STREAM_CODEC,
                RequestScheduleSuggestionsPayload::handle
        );
        registrar.playToServer(
                SetStationNamePayload.TYPE, SetStationNamePayload.STREAM_CODEC,
                SetStationNamePayload::handle
        );

        // Server → Client
        registrar.playToClient(
                SyncUsersPayload.TYPE, SyncUsersPayload.STREAM_CODEC,
                SyncUsersPayload::handle
        );
        // Each playToClient entry runs its handle method on the client when the server sends that
        // payload. Both sides still make the registration, because the server needs the same TYPE
        // id and codec to encode the packet.
        registrar.playToClient(
                SyncLineGroupsPayload.TYPE, SyncLineGroupsPayload.STREAM_CODEC,
                SyncLineGroupsPayload::handle
        );
        registrar.playToClient(
                SyncTransferLinksPayload.TYPE, SyncTransferLinksPayload.STREAM_CODEC,
                SyncTransferLinksPayload::handle
        );
        registrar.playToClient(
                SyncScheduleSuggestionsPayload.TYPE, SyncScheduleSuggestionsPayload.STREAM_CODEC,
                SyncScheduleSuggestionsPayload::handle
        );
        // SyncRideHistoryPayload is the reply that RequestRideHistoryPayload builds from an
        // account name and its formatted ride lines.
        registrar.playToClient(
                SyncRideHistoryPayload.TYPE, SyncRideHistoryPayload.STREAM_CODEC,
                SyncRideHistoryPayload::handle
        );
    }
}
