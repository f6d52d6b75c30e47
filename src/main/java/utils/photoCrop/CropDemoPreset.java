package utils.photoCrop;

/** Preset crop options for "Crop Demo" */
public enum CropDemoPreset {
    /**
     * One preset per crop style; the order sets each ordinal.
     */
    RECT,
    CIRCULAR,
    CUSTOMIZED_OVERLAY,
    MIN_MAX_OVERRIDE,
    SCALE_CENTER_INSIDE,
    CUSTOM
}
