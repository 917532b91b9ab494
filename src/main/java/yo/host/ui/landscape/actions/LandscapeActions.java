package yo.host.ui.landscape.actions;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import rs.lib.locale.LibStrings;
import yo.host.ui.landscape.LandscapeArgs;
import yo.host.ui.landscape.LandscapeItem;
import yo.host.ui.landscape.repository.LandscapeViewItemRepository;
import yo.host.ui.landscape.viewmodel.ObservableLiveData;
import yo.host.ui.landscape.viewmodel.state.MessageState;
import yo.host.ui.landscape.viewmodel.state.NavigationRequest;
import yo.host.ui.landscape.viewmodel.state.PermissionRequest;
import yo.host.ui.landscape.viewmodel.state.ui.SelectionRequest;

/**
 * The organizer's actions besides selection: browsing for a landscape file, opening or removing
 * a landscape. Photo landscapes (a picked image or a camera shot made into a landscape) need the
 * photo editor, which is not part of this build: canUseActions() is false and those actions
 * only tell the user so.
 */
public class LandscapeActions {
    private final Application application;
    private final MutableLiveData<SelectionRequest> selectionRequest = new ObservableLiveData<>();
    private MutableLiveData<NavigationRequest> navigationRequest;
    private MutableLiveData<PermissionRequest> permissionRequest;
    private MutableLiveData<MessageState> messageState;
    private LandscapeViewItemRepository repository;
    private LandscapeArgs filter;

    public LandscapeActions(Application application) {
        this.application = application;
    }

    public void setNavigationRequest(MutableLiveData<NavigationRequest> navigationRequest) {
        this.navigationRequest = navigationRequest;
    }

    public void setPermissionRequest(MutableLiveData<PermissionRequest> permissionRequest) {
        this.permissionRequest = permissionRequest;
    }

    public void setMessageState(MutableLiveData<MessageState> messageState) {
        this.messageState = messageState;
    }

    /**
     * The landscapes the actions ask to open.
     */
    public LiveData<SelectionRequest> getSelectionRequest() {
        return selectionRequest;
    }

    public void setRepository(LandscapeViewItemRepository repository) {
        this.repository = repository;
    }

    public void setFilter(LandscapeArgs filter) {
        this.filter = filter;
    }

    public void restoreState(Bundle state) {
    }

    public void saveState(Bundle state) {
    }

    public boolean canUseActions() {
        return false;
    }

    /**
     * Asks for a landscape file (.yla) or a photo to import.
     */
    public void browse() {
        NavigationRequest request = new NavigationRequest();
        request.type = 4;
        navigationRequest.setValue(request);
    }

    public void pickImage() {
        notAvailable();
    }

    public void openCamera() {
        notAvailable();
    }

    public void importFile(Uri uri, boolean fromCamera, boolean edit) {
        notAvailable();
    }

    public void dialogConfirmed() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void notAvailable() {
        messageState.setValue(new MessageState(LibStrings.get("Photo landscapes are not available"), 0));
    }

    public void applyLandscape(LandscapeItem item) {
        selectionRequest.setValue(new SelectionRequest(item.id, item.categoryId));
    }

    /**
     * Takes the landscape's file out of its folder and reloads the category.
     */
    public void removeLandscape(LandscapeItem item) {
        if (item.info == null || item.info.getLocalPath() == null) return;
        new File(item.info.getLocalPath()).delete();
        repository.reloadCategoryItems(item.categoryId);
    }
}
