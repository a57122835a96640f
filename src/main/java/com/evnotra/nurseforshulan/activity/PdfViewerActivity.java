/*
 * Shows a PDF whose URL and title arrive as the "url" and "name" intent extras. A local copy under
 * the download folder's pdf subfolder is reused when one exists. setUpUI reads the extras and
 * calls init, which derives the local file name from the URL's last path segment. init then either
 * opens the cached file or downloads it to that path and opens the result. openPdf hands the file
 * to the PDFView with this activity as the load and page-change listener, and those callbacks only
 * log.
 */
package com.evnotra.nurseforshulan.activity;

import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpFileCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;

public class PdfViewerActivity extends BaseActivity implements OnDrawListener, OnLoadCompleteListener, OnPageChangeListener {

    /**
     * This must name the same folder that init builds pathName under, or the folder created there
     * won't be the one the download is written into.
     */
    private String pdfFolderName = Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME + "/pdf";

    private PDFView pdfView;
    private String downloadUrl = "";
    private String name = "";

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_pdf_viewer, null);
        setContentView(view);
        pdfView = findViewById(R.id.pdf_view);
        Bundle bundle = getIntent().getExtras();
        // With no extras, nothing is loaded and the title stays unset.
        if (bundle != null) {
            downloadUrl = bundle.getString("url", "");
            name = bundle.getString("name", "");
            setTitle(name);
            init();
        }
    }

    private void init(){
        // 创建文件夹
        File totalPdfFloder = new File(pdfFolderName);
        if (!totalPdfFloder.exists()) {
            totalPdfFloder.mkdirs();
        }
        String pdfName;
        // The name is the text after the last slash, with ".pdf" appended only when missing:
        // ".../guide.PDF" stays "guide.PDF", while ".../manual" becomes "manual.pdf".
        if(downloadUrl.toLowerCase().endsWith(".pdf")){
            pdfName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        }else {
            pdfName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1) + ".pdf";
        }
        String pathName = Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME + "/pdf/" + pdfName;

        File pdfFile = new File(pathName);
        // An existing file with that name is opened without contacting the server again.
        if (pdfFile.exists()) {
            //本地有，直接打开pdf
            openPdf(pdfFile);
        } else {
            //本地无，下载后打开pdf
            HttpUtil.downloadFile(this, downloadUrl, pathName, new HttpFileCallback<File>() {
                @Override
                public void onFailed(HttpException exception, String msg) {
                    showToast(msg);
                }

                @Override
                public void onSucceed(File result) {
                    String filePath = result.getAbsolutePath();
                    File f = new File(filePath);
                    openPdf(f);

                }
            });
        }
    }

    private void openPdf(File file){
        // A missing file is ignored silently; only an exception thrown while setting up the load
        // shows the failure toast.
        if(file.exists()){
            try{
                Uri path = Uri.fromFile(file);
                pdfView.fromUri(path) //设置pdf文件地址
                        .defaultPage(0) //设置默认显示第1页
                        .onLoad(this) //设置加载监听
                        .onPageChange(this) //设置翻页监听
                        .enableAnnotationRendering(true)
                        .scrollHandle(new DefaultScrollHandle(this))
                        .load();
            }catch(Exception e){
                showToast("文件打开失败");
            }
        }
    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }

    @Override
    public void loadComplete(int nbPages) {
        // nbPages is the page count of the loaded document.
        LogUtils.e("加载完成"+nbPages);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
    LogUtils.e("page= "+page+"/ pageCount= "+pageCount);
    }
}
