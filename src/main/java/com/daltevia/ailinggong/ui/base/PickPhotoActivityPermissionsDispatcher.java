/*
 * Gates each camera, video and gallery action of PickPhotoActivity behind an Android runtime
 * permission check. Each WithCheck method runs the activity method at once when the permissions
 * are already held. Otherwise it may first hand a request object to showRationaleForCamera, and it
 * then asks the system through ActivityCompat.requestPermissions with a request code unique to
 * that action. The activity must pass the system's answer back into onRequestPermissionsResult,
 * which switches on that code and then runs the action, calls a denial callback or does nothing.
 * Actions that take arguments park them in a static pending request between the question and the
 * answer, and the result case clears that field once it has handled the answer.
 */
package com.daltevia.ailinggong.ui.base;

import androidx.core.app.ActivityCompat;

import com.daltevia.ailinggong.net.model.BarcodePhoto;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.net.model.Task;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Holds only static methods and static state; the private constructor blocks instances. Each
 * action therefore has at most one pending request, shared by every PickPhotoActivity instance.
 */
@SuppressWarnings("unused")
final class PickPhotoActivityPermissionsDispatcher {
  /**
   * Request codes 6 through 18 are all distinct. onRequestPermissionsResult picks the action to
   * resume from the code alone, so reusing a number would send a result to the wrong case.
   */
  private static final int REQUEST_OPENSYSTEMCAMERA = 6;

  /**
   * Each action keeps its own permission array, even where the contents match, so each case checks
   * and requests on its own.
   */
  private static final String[] PERMISSION_OPENSYSTEMCAMERA = new String[]{"android.permission.CAMERA"};

  private PickPhotoActivityPermissionsDispatcher() {
  }

  /**
   * When CAMERA is already granted, openSystemCamera runs synchronously and no result callback
   * follows. If the system asks for a rationale, the activity receives a handle it can proceed
   * with or cancel from its own dialog; otherwise the system dialog opens straight away. No
   * pending field is stored because openSystemCamera takes no arguments, so the result case can
   * call it directly.
   */
  static void openSystemCameraWithCheck(PickPhotoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENSYSTEMCAMERA)) {
      target.openSystemCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENSYSTEMCAMERA)) {
        target.showRationaleForCamera(new OpenSystemCameraPermissionRequest(target));
      } else {
        // The answer arrives later, through the activity's result callback, with code 6.
        ActivityCompat.requestPermissions(target, PERMISSION_OPENSYSTEMCAMERA, REQUEST_OPENSYSTEMCAMERA
            );
      }
    }
  }

  /**
   * Rationale handle for the system camera. proceed asks the system again with the same code, and
   * cancel reports a denial. It implements only PermissionRequest because it stores no arguments
   * that would need granting later.
   */
  private static final class OpenSystemCameraPermissionRequest implements PermissionRequest {
    /**
     * The reference is weak so that a dialog holding this handle does not keep a finished activity
     * reachable. Every callback returns quietly once the activity has been collected.
     */
    private final WeakReference<PickPhotoActivity> weakTarget;

    private OpenSystemCameraPermissionRequest(PickPhotoActivity target) {
      this.weakTarget = new WeakReference<PickPhotoActivity>(target);
    }

    @Override
    public void proceed() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      // It uses the same request code as the direct path, so the answer reaches the same switch
      // case however the dialog was reached.
      ActivityCompat.requestPermissions(target, PERMISSION_OPENSYSTEMCAMERA, REQUEST_OPENSYSTEMCAMERA);
    }

    @Override
    public void cancel() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      target.onCameraDenied();
    }
  }

  private static final int REQUEST_OPENSCANACTIVITY = 7;

  private static final String[] PERMISSION_OPENSCANACTIVITY = new String[]{"android.permission.CAMERA"};

  /**
   * Carries dir and order_id from the request to its result. There is one slot per action, so a
   * second call made before the answer arrives replaces the first, and only the latest arguments
   * run on grant.
   */
  private static GrantableRequest PENDING_OPENSCANACTIVITY;

  /**
   * It follows the same three-way flow as the system camera. Because openScanActivity needs
   * arguments, a missing permission captures them in a request object rather than dropping them.
   */
  static void openScanActivityWithCheck(PickPhotoActivity target, String dir, String order_id) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENSCANACTIVITY)) {
      target.openScanActivity(dir,order_id);
    } else {
      // The request is stored before either branch, so the same object serves as the rationale
      // handle and as what the result case grants. Without it, a granted answer would find nothing
      // to run.
      PENDING_OPENSCANACTIVITY = new OpenScanActivityPermissionRequest(target,dir,order_id);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENSCANACTIVITY)) {
        target.showRationaleForCamera(PENDING_OPENSCANACTIVITY);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_OPENSCANACTIVITY, REQUEST_OPENSCANACTIVITY
            );
      }
    }
  }

  /**
   * Holds the scan arguments across the permission round trip. When the permission was missing at
   * first, grant is the only path that ends in openScanActivity.
   */
  private static final class OpenScanActivityPermissionRequest implements GrantableRequest {
    private final WeakReference<PickPhotoActivity> weakTarget;

    private  final String dir;
    private final String order_id;

    private OpenScanActivityPermissionRequest(PickPhotoActivity target, String dir, String order_id) {
      this.weakTarget = new WeakReference<PickPhotoActivity>(target);
      this.dir = dir;
      this.order_id = order_id;
    }

    @Override
    public void proceed() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_OPENSCANACTIVITY, REQUEST_OPENSCANACTIVITY);
    }

    @Override
    public void cancel() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      target.onCameraDenied();
    }

    @Override
    public void grant() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      // It runs with the arguments captured when the request was made, not with any newer values
      // the activity may hold.
      target.openScanActivity(dir,order_id);
    }
  }

  private static final int REQUEST_OPENSLICEJOBSCAMERA = 8;

  private static final String[] PERMISSION_OPENSLICEJOBSCAMERA = new String[]{"android.permission.CAMERA"};

  /**
   * Code 8 and this slot serve openDalteviaCameraWithCheck.
   */
  private static GrantableRequest PENDING_OPENSLICEJOBSCAMERA;

  /**
   * Runs openDalteviaCamera immediately if CAMERA is held. Otherwise it stores all four arguments
   * and either shows the rationale or asks the system directly.
   */
  static void openDalteviaCameraWithCheck(PickPhotoActivity target, String dir, EvidenceRequest evidenceRequest, int takePhotoAuxiliaryLine, boolean needWaterMask) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENSLICEJOBSCAMERA)) {
      target.openDalteviaCamera(dir, evidenceRequest, takePhotoAuxiliaryLine,needWaterMask);
    } else {
      // The int and the boolean are captured by value here. A change to openDalteviaCamera's
      // parameters must be made in this constructor and in grant as well.
      PENDING_OPENSLICEJOBSCAMERA = new OpenDalteviaCameraPermissionRequest(target, dir, evidenceRequest, takePhotoAuxiliaryLine,needWaterMask);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENSLICEJOBSCAMERA)) {
        target.showRationaleForCamera(PENDING_OPENSLICEJOBSCAMERA);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_OPENSLICEJOBSCAMERA, REQUEST_OPENSLICEJOBSCAMERA
            );
      }
    }
  }

  /**
   * Has the same shape as the scan request but stores four arguments. cancel reports a camera
   * denial, as the other camera requests do.
   */
  private static final class OpenDalteviaCameraPermissionRequest implements GrantableRequest {
    private final WeakReference<PickPhotoActivity> weakTarget;

    private  final String dir;
    private  final EvidenceRequest evidenceRequest;
    private  final int takePhotoAuxiliaryLine;
    private final boolean needWaterMask;

    private OpenDalteviaCameraPermissionRequest(PickPhotoActivity target, String dir, EvidenceRequest evidenceRequest, int takePhotoAuxiliaryLine,boolean needWaterMask) {
      this.weakTarget = new WeakReference<PickPhotoActivity>(target);
      this.dir = dir;
      this.evidenceRequest = evidenceRequest;
      this.takePhotoAuxiliaryLine = takePhotoAuxiliaryLine;
      this.needWaterMask = needWaterMask;
    }

    @Override
    public void proceed() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_OPENSLICEJOBSCAMERA, REQUEST_OPENSLICEJOBSCAMERA);
    }

    @Override
    public void cancel() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      target.onCameraDenied();
    }

    @Override
    public void grant() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      target.openDalteviaCamera(dir, evidenceRequest, takePhotoAuxiliaryLine,needWaterMask);
    }
  }

  private static final int REQUEST_OPENCAMERAX = 9;

  private static final String[] PERMISSION_OPENCAMERAX = new String[]{"android.permission.CAMERA"};

  /**
   * Slot for openCameraXWithCheck, answered by code 9.
   */
  private static GrantableRequest PENDING_OPENCAMERAX;

  /**
   * Uses the same flow as openDalteviaCameraWithCheck with three arguments and no boolean.
   */
  static void openCameraXWithCheck(PickPhotoActivity target, String dir, EvidenceRequest evidenceRequest, int takePhotoAuxiliaryLine) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCAMERAX)) {
      target.openCameraX(dir, evidenceRequest, takePhotoAuxiliaryLine);
    } else {
      PENDING_OPENCAMERAX = new OpenCameraXPermissionRequest(target, dir, evidenceRequest, takePhotoAuxiliaryLine);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCAMERAX)) {
        target.showRationaleForCamera(PENDING_OPENCAMERAX);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERAX, REQUEST_OPENCAMERAX
            );
      }
    }
  }

  /**
   * Stores the three openCameraX arguments until grant replays them, or until the result case
   * clears the slot.
   */
  private static final class OpenCameraXPermissionRequest implements GrantableRequest {
    private final WeakReference<PickPhotoActivity> weakTarget;

    private  final String dir;
    private  final EvidenceRequest evidenceRequest;
    private  final int takePhotoAuxiliaryLine;

    private OpenCameraXPermissionRequest(PickPhotoActivity target, String dir, EvidenceRequest evidenceRequest, int takePhotoAuxiliaryLine) {
      this.weakTarget = new WeakReference<PickPhotoActivity>(target);
      this.dir = dir;
      this.evidenceRequest = evidenceRequest;
      this.takePhotoAuxiliaryLine = takePhotoAuxiliaryLine;
    }

    @Override
    public void proceed() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERAX, REQUEST_OPENCAMERAX);
    }

    @Override
    public void cancel() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      target.onCameraDenied();
    }

    @Override
    public void grant() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      target.openCameraX(dir, evidenceRequest, takePhotoAuxiliaryLine);
    }
  }

  private static final int REQUEST_SCANCODEANDPHOTO = 10;

  private static final String[] PERMISSION_SCANCODEANDPHOTO = new String[]{"android.permission.CAMERA"};

  /**
   * Slot for scanCodeAndPhotoWithCheck, answered by code 10.
   */
  private static GrantableRequest PENDING_SCANCODEANDPHOTO;

  /**
   * Takes the same camera path as the other camera actions. Its extra state is the barcode list
   * and the task, held until the answer comes.
   */
  static void scanCodeAndPhotoWithCheck(PickPhotoActivity target, String dir, EvidenceRequest evidenceRequest, ArrayList<BarcodePhoto> barcodePhotos, Task task) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SCANCODEANDPHOTO)) {
      target.scanCodeAndPhoto(dir, evidenceRequest, barcodePhotos, task);
    } else {
      PENDING_SCANCODEANDPHOTO = new ScanCodeAndPhotoPermissionRequest(target, dir, evidenceRequest, barcodePhotos, task);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SCANCODEANDPHOTO)) {
        target.showRationaleForCamera(PENDING_SCANCODEANDPHOTO);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SCANCODEANDPHOTO, REQUEST_SCANCODEANDPHOTO
            );
      }
    }
  }

  /**
   * Stores four arguments for scanCodeAndPhoto. Its proceed, cancel and grant behave exactly as in
   * the other camera requests.
   */
  private static final class ScanCodeAndPhotoPermissionRequest implements GrantableRequest {
    private final WeakReference<PickPhotoActivity> weakTarget;

    private  final String dir;
    private  final EvidenceRequest evidenceRequest;
    /**
     * The constructor stores the list reference without copying it. Changes the caller makes to
     * the list before the grant are therefore seen when scanCodeAndPhoto finally runs.
     */
    private  final ArrayList<BarcodePhoto> barcodePhotos;
    private  final Task task;

    private ScanCodeAndPhotoPermissionRequest(PickPhotoActivity target, String dir, EvidenceRequest evidenceRequest, ArrayList<BarcodePhoto> barcodePhotos, Task task) {
      this.weakTarget = new WeakReference<PickPhotoActivity>(target);
      this.dir = dir;
      this.evidenceRequest = evidenceRequest;
      this.barcodePhotos = barcodePhotos;
      this.task = task;
    }

    @Override
    public void proceed() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SCANCODEANDPHOTO, REQUEST_SCANCODEANDPHOTO);
    }

    @Override
    public void cancel() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      target.onCameraDenied();
    }

    @Override
    public void grant() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      target.scanCodeAndPhoto(dir, evidenceRequest, barcodePhotos, task);
    }
  }

  private static final int REQUEST_OPENNEWPANORAMACAMERA = 11;

  private static final String[] PERMISSION_OPENNEWPANORAMACAMERA = new String[]{"android.permission.CAMERA"};

  /**
   * Slot for openNewPanoramaCameraWithCheck, answered by code 11.
   */
  private static GrantableRequest PENDING_OPENNEWPANORAMACAMERA;

  /**
   * Same camera flow as the others, carrying dir and the takePhotoScene int across the request.
   */
  static void openNewPanoramaCameraWithCheck(PickPhotoActivity target, String dir, int takePhotoScene) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENNEWPANORAMACAMERA)) {
      target.openNewPanoramaCamera(dir, takePhotoScene);
    } else {
      PENDING_OPENNEWPANORAMACAMERA = new OpenNewPanoramaCameraPermissionRequest(target, dir, takePhotoScene);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENNEWPANORAMACAMERA)) {
        target.showRationaleForCamera(PENDING_OPENNEWPANORAMACAMERA);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_OPENNEWPANORAMACAMERA, REQUEST_OPENNEWPANORAMACAMERA
            );
      }
    }
  }

  /**
   * Stores dir and takePhotoScene. grant replays them into openNewPanoramaCamera while the
   * activity is still reachable.
   */
  private static final class OpenNewPanoramaCameraPermissionRequest implements GrantableRequest {
    private final WeakReference<PickPhotoActivity> weakTarget;

    private  final String dir;
    private  final int takePhotoScene;

    private OpenNewPanoramaCameraPermissionRequest(PickPhotoActivity target, String dir, int takePhotoScene) {
      this.weakTarget = new WeakReference<PickPhotoActivity>(target);
      this.dir = dir;
      this.takePhotoScene = takePhotoScene;
    }

    @Override
    public void proceed() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_OPENNEWPANORAMACAMERA, REQUEST_OPENNEWPANORAMACAMERA);
    }

    @Override
    public void cancel() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      target.onCameraDenied();
    }

    @Override
    public void grant() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      target.openNewPanoramaCamera(dir, takePhotoScene);
    }
  }

  private static final int REQUEST_OPENSLICEJOBSVIDEO = 12;

  /**
   * Video needs both permissions, and the action runs only if both are granted. For example, grant
   * results of {GRANTED, DENIED}, with CAMERA allowed and RECORD_AUDIO refused, fail
   * verifyPermissions and take the denial path.
   */
  private static final String[] PERMISSION_OPENSLICEJOBSVIDEO = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

  private static GrantableRequest PENDING_OPENSLICEJOBSVIDEO;

  /**
   * Unlike the camera actions, this one never offers a rationale and goes straight to the system
   * dialog. Within this class the request object therefore serves only as the holder that the
   * result case grants.
   */
  static void openDalteviaVideoWithCheck(PickPhotoActivity target, String dir, EvidenceRequest evidenceRequest) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENSLICEJOBSVIDEO)) {
      target.openDalteviaVideo(dir, evidenceRequest);
    } else {
      PENDING_OPENSLICEJOBSVIDEO = new OpenDalteviaVideoPermissionRequest(target, dir, evidenceRequest);
      ActivityCompat.requestPermissions(target, PERMISSION_OPENSLICEJOBSVIDEO, REQUEST_OPENSLICEJOBSVIDEO
          );
    }
  }

  /**
   * Stores dir and evidenceRequest for openDalteviaVideo. Its cancel reports nothing, unlike the
   * camera requests.
   */
  private static final class OpenDalteviaVideoPermissionRequest implements GrantableRequest {
    private final WeakReference<PickPhotoActivity> weakTarget;

    private  final String dir;
    private  final EvidenceRequest evidenceRequest;

    private OpenDalteviaVideoPermissionRequest(PickPhotoActivity target, String dir, EvidenceRequest evidenceRequest) {
      this.weakTarget = new WeakReference<PickPhotoActivity>(target);
      this.dir = dir;
      this.evidenceRequest = evidenceRequest;
    }

    @Override
    public void proceed() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_OPENSLICEJOBSVIDEO, REQUEST_OPENSLICEJOBSVIDEO);
    }

    /**
     * Refusing the rationale for video calls no callback, whereas the camera requests call
     * onCameraDenied.
     */
    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      target.openDalteviaVideo(dir, evidenceRequest);
    }
  }

  private static final int REQUEST_OPENPICKPHOTOFROMGALLERY = 13;

  /**
   * All six gallery actions, codes 13 to 18, ask for this one storage permission.
   */
  private static final String[] PERMISSION_OPENPICKPHOTOFROMGALLERY = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * Gallery actions without arguments keep no pending request and offer no rationale. On a missing
   * permission they only ask, and the result case calls the activity method directly.
   */
  static void openPickPhotoFromGalleryWithCheck(PickPhotoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKPHOTOFROMGALLERY)) {
      target.openPickPhotoFromGallery();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_OPENPICKPHOTOFROMGALLERY, REQUEST_OPENPICKPHOTOFROMGALLERY
          );
    }
  }

  private static final int REQUEST_OPENPICKPHOTOANDIMGFROMGALLERY = 14;

  private static final String[] PERMISSION_OPENPICKPHOTOANDIMGFROMGALLERY = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * Same direct check-or-ask as the other argument-free gallery actions, answered by code 14.
   */
  static void openPickPhotoAndImgFromGalleryWithCheck(PickPhotoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKPHOTOANDIMGFROMGALLERY)) {
      target.openPickPhotoAndImgFromGallery();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_OPENPICKPHOTOANDIMGFROMGALLERY, REQUEST_OPENPICKPHOTOANDIMGFROMGALLERY
          );
    }
  }

  private static final int REQUEST_OPENPICKSINGLEPHOTOFROMGALLERY = 15;

  private static final String[] PERMISSION_OPENPICKSINGLEPHOTOFROMGALLERY = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * Same pattern, answered by code 15, which resumes openPickSinglePhotoFromGallery.
   */
  static void openPickSinglePhotoFromGalleryWithCheck(PickPhotoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKSINGLEPHOTOFROMGALLERY)) {
      target.openPickSinglePhotoFromGallery();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_OPENPICKSINGLEPHOTOFROMGALLERY, REQUEST_OPENPICKSINGLEPHOTOFROMGALLERY
          );
    }
  }

  private static final int REQUEST_OPENPICKPHOTOFROMTASKGALLERY = 16;

  private static final String[] PERMISSION_OPENPICKPHOTOFROMTASKGALLERY = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * This is the only gallery action with an argument, so it is the only one that needs a pending
   * slot to carry resultData.
   */
  private static GrantableRequest PENDING_OPENPICKPHOTOFROMTASKGALLERY;

  /**
   * Stores resultData before asking, with no rationale step, so that a grant can replay it into
   * openPickPhotoFromTaskGallery.
   */
  static void openPickPhotoFromTaskGalleryWithCheck(PickPhotoActivity target, String resultData) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKPHOTOFROMTASKGALLERY)) {
      target.openPickPhotoFromTaskGallery(resultData);
    } else {
      PENDING_OPENPICKPHOTOFROMTASKGALLERY = new OpenPickPhotoFromTaskGalleryPermissionRequest(target, resultData);
      ActivityCompat.requestPermissions(target, PERMISSION_OPENPICKPHOTOFROMTASKGALLERY, REQUEST_OPENPICKPHOTOFROMTASKGALLERY
          );
    }
  }

  private static final class OpenPickPhotoFromTaskGalleryPermissionRequest implements GrantableRequest {
    private final WeakReference<PickPhotoActivity> weakTarget;

    private  final String resultData;

    private OpenPickPhotoFromTaskGalleryPermissionRequest(PickPhotoActivity target, String resultData) {
      this.weakTarget = new WeakReference<PickPhotoActivity>(target);
      this.resultData = resultData;
    }

    @Override
    public void proceed() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_OPENPICKPHOTOFROMTASKGALLERY, REQUEST_OPENPICKPHOTOFROMTASKGALLERY);
    }

    /**
     * Refusing the rationale here does nothing; no denial callback is called.
     */
    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      PickPhotoActivity target = weakTarget.get();
      if (target == null) return;
      target.openPickPhotoFromTaskGallery(resultData);
    }
  }

  private static final int REQUEST_OPENPICKVIDEOFROMGALLERY = 17;

  private static final String[] PERMISSION_OPENPICKVIDEOFROMGALLERY = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * Direct check-or-ask for the video picker, answered by code 17.
   */
  static void openPickVideoFromGalleryWithCheck(PickPhotoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKVIDEOFROMGALLERY)) {
      target.openPickVideoFromGallery();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_OPENPICKVIDEOFROMGALLERY, REQUEST_OPENPICKVIDEOFROMGALLERY
          );
    }
  }

  private static final int REQUEST_OPENPICKRECORDFROMGALLERY = 18;

  private static final String[] PERMISSION_OPENPICKRECORDFROMGALLERY = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * Direct check-or-ask for the record picker, answered by code 18.
   */
  static void openPickRecordFromGalleryWithCheck(PickPhotoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKRECORDFROMGALLERY)) {
      target.openPickRecordFromGallery();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_OPENPICKRECORDFROMGALLERY, REQUEST_OPENPICKRECORDFROMGALLERY
          );
    }
  }

  /**
   * The activity must call this from its own onRequestPermissionsResult with the code and grant
   * results it received. Codes not listed here fall to default and are ignored. The permission
   * names are not passed in; each case looks up its own array.
   */
  static void onRequestPermissionsResult(PickPhotoActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      // The camera cases share one pattern: handle the old-SDK case, run the action on a full
      // grant, otherwise tell never-ask-again apart from a plain denial.
      case REQUEST_OPENSYSTEMCAMERA:{
        // When the target SDK is below 23, the one where runtime permissions begin, the grant
        // results are not relied on. The live hasSelfPermissions check decides, and a missing
        // permission counts as a denial.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENSYSTEMCAMERA)) {
          target.onCameraDenied();
          return;
        }
        // True only when every entry in grantResults is a grant.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openSystemCamera();
        } else {
          // After a refusal, a false answer here means the system will not show its dialog again,
          // and the code treats that as never-ask-again. A true answer means the user can be asked
          // again, so it is handled as a plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENSYSTEMCAMERA)) {
            target.onCameraNeverAskAgain();
          } else {
            target.onCameraDenied();
          }
        }
        break;
      }
      case REQUEST_OPENSCANACTIVITY:{
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENSCANACTIVITY)) {
          target.onCameraDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          // The null check covers a result for which no request is stored; in that case nothing
          // runs.
          if (PENDING_OPENSCANACTIVITY != null) {
            PENDING_OPENSCANACTIVITY.grant();
          }
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENSCANACTIVITY)) {
            target.onCameraNeverAskAgain();
          } else {
            target.onCameraDenied();
          }
        }
        // Cleared after both grant and denial, so a later result with this code cannot rerun old
        // arguments.
        PENDING_OPENSCANACTIVITY = null;
        break;
      }
      // Handles code 8 for openDalteviaCamera, with the same grant, never-ask-again and denial
      // split as code 7.
      case REQUEST_OPENSLICEJOBSCAMERA:{
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENSLICEJOBSCAMERA)) {
          target.onCameraDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_OPENSLICEJOBSCAMERA != null) {
            PENDING_OPENSLICEJOBSCAMERA.grant();
          }
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENSLICEJOBSCAMERA)) {
            target.onCameraNeverAskAgain();
          } else {
            target.onCameraDenied();
          }
        }
        PENDING_OPENSLICEJOBSCAMERA = null;
        break;
      }
      // Handles code 9 for openCameraX; the grant replays the three stored arguments.
      case REQUEST_OPENCAMERAX:{
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCAMERAX)) {
          target.onCameraDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_OPENCAMERAX != null) {
            PENDING_OPENCAMERAX.grant();
          }
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCAMERAX)) {
            target.onCameraNeverAskAgain();
          } else {
            target.onCameraDenied();
          }
        }
        PENDING_OPENCAMERAX = null;
        break;
      }
      // Handles code 10 for scanCodeAndPhoto, including the barcode list reference held since the
      // request.
      case REQUEST_SCANCODEANDPHOTO:{
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SCANCODEANDPHOTO)) {
          target.onCameraDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_SCANCODEANDPHOTO != null) {
            PENDING_SCANCODEANDPHOTO.grant();
          }
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SCANCODEANDPHOTO)) {
            target.onCameraNeverAskAgain();
          } else {
            target.onCameraDenied();
          }
        }
        PENDING_SCANCODEANDPHOTO = null;
        break;
      }
      // Handles code 11 for openNewPanoramaCamera in the same way.
      case REQUEST_OPENNEWPANORAMACAMERA:{
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENNEWPANORAMACAMERA)) {
          target.onCameraDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_OPENNEWPANORAMACAMERA != null) {
            PENDING_OPENNEWPANORAMACAMERA.grant();
          }
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENNEWPANORAMACAMERA)) {
            target.onCameraNeverAskAgain();
          } else {
            target.onCameraDenied();
          }
        }
        PENDING_OPENNEWPANORAMACAMERA = null;
        break;
      }
      // Video differs here: an old-SDK miss returns silently and a plain denial calls nothing.
      // Only never-ask-again reaches the activity, through onVideoNeverAskAgain.
      case REQUEST_OPENSLICEJOBSVIDEO:{
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENSLICEJOBSVIDEO)) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_OPENSLICEJOBSVIDEO != null) {
            PENDING_OPENSLICEJOBSVIDEO.grant();
          }
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENSLICEJOBSVIDEO)) {
            target.onVideoNeverAskAgain();
          }
        }
        PENDING_OPENSLICEJOBSVIDEO = null;
        break;
      }
      // In every gallery case, codes 13 to 18, never-ask-again calls the same
      // onPickPhotoFromGallery whichever picker was asked for. A plain denial or an old-SDK miss
      // does nothing.
      case REQUEST_OPENPICKPHOTOFROMGALLERY:{
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKPHOTOFROMGALLERY)) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openPickPhotoFromGallery();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENPICKPHOTOFROMGALLERY)) {
            target.onPickPhotoFromGallery();
          }
        }
        break;
      }
      case REQUEST_OPENPICKPHOTOANDIMGFROMGALLERY:{
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKPHOTOANDIMGFROMGALLERY)) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openPickPhotoAndImgFromGallery();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENPICKPHOTOANDIMGFROMGALLERY)) {
            target.onPickPhotoFromGallery();
          }
        }
        break;
      }
      case REQUEST_OPENPICKSINGLEPHOTOFROMGALLERY:{
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKSINGLEPHOTOFROMGALLERY)) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openPickSinglePhotoFromGallery();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENPICKSINGLEPHOTOFROMGALLERY)) {
            target.onPickPhotoFromGallery();
          }
        }
        break;
      }
      // This is the only gallery case that resumes through a stored request, and it then clears
      // the slot as the camera cases do.
      case REQUEST_OPENPICKPHOTOFROMTASKGALLERY:{
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKPHOTOFROMTASKGALLERY)) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_OPENPICKPHOTOFROMTASKGALLERY != null) {
            PENDING_OPENPICKPHOTOFROMTASKGALLERY.grant();
          }
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENPICKPHOTOFROMTASKGALLERY)) {
            target.onPickPhotoFromGallery();
          }
        }
        PENDING_OPENPICKPHOTOFROMTASKGALLERY = null;
        break;
      }
      case REQUEST_OPENPICKVIDEOFROMGALLERY:{
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKVIDEOFROMGALLERY)) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openPickVideoFromGallery();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENPICKVIDEOFROMGALLERY)) {
            target.onPickPhotoFromGallery();
          }
        }
        break;
      }
      case REQUEST_OPENPICKRECORDFROMGALLERY:{
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKRECORDFROMGALLERY)) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openPickRecordFromGallery();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENPICKRECORDFROMGALLERY)) {
            target.onPickPhotoFromGallery();
          }
        }
        break;
      }
      // Codes from other requests the activity makes land here and are left untouched.
      default:
        break;
    }
  }
}
