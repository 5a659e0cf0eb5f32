/*
 * Shows the MFA setup instructions as a swipeable series of images, with one page per entry in
 * mfaInstructions, dot indicators, the current page's text and a Continue button. One pager state
 * drives everything: the pager, the dots, the instruction text and the button all read or change
 * its current page. A swipe or a Continue tap moves to the next page. A tap on the last page
 * instead hands control back through viewModel.setInstructionCompleted().
 */
package co.selnotix.connect.presentation.mfa.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.selnotix.connect.R
import co.selnotix.connect.presentation.common.components.MainActionButton
import co.selnotix.connect.presentation.mfa.DapiMfaViewModel
import co.selnotix.connect.presentation.mfa.mfaInstructions
import co.selnotix.connect.presentation.theme.black
import co.selnotix.connect.presentation.theme.white
import kotlinx.coroutines.launch

/**
 * The opt-in is needed because HorizontalPager and rememberPagerState are marked experimental in
 * the Compose foundation library.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun MFAInstructions(
    viewModel: DapiMfaViewModel,
) {
    // The scaffold state is passed to Scaffold and kept across recompositions, so the Scaffold
    // does not recreate it each time.
    val scaffoldState = rememberScaffoldState()
    // This scope is tied to the composition. The page animations launched in it are cancelled when
    // this screen leaves composition.
    val scope = rememberCoroutineScope()
    // The page count is read from mfaInstructions, so page index n always shows entry n's image
    // and text.
    val pagerState = rememberPagerState(pageCount = { mfaInstructions.size })

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(white)
            .testTag("MFAInstructions"),
        scaffoldState = scaffoldState
    ) {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(it)
                .background(white)
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The weights split the column's height 2:1. For example, a 900 dp column gives
                // the images 600 dp and the dots, text and button 300 dp.
                HorizontalPager(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(2f),
                    state = pagerState
                ) { page ->
                    Image(
                        painter = painterResource(id = mfaInstructions[page].imageRes),
                        contentDescription = null,
                        contentScale = ContentScale.Fit
                    )
                }
                // SpaceBetween keeps the dots and text at the top of this lower third and pushes
                // the Continue button to its bottom.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Row(
                            modifier = Modifier
                                .height(32.dp)
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {
                            // One dot is drawn per instruction. Only the dot whose index equals
                            // currentPage is dark gray, and it is recomposed whenever the pager's
                            // current page changes.
                            repeat(mfaInstructions.size) { iteration ->
                                val color =
                                    if (pagerState.currentPage == iteration) Color.DarkGray else Color.LightGray
                                Box(
                                    modifier = Modifier
                                        .padding(2.dp)
                                        .clip(CircleShape)
                                        .background(color)
                                        .size(10.dp)
                                )
                            }
                        }
                        // The text follows pagerState.currentPage instead of the pager's page
                        // lambda. It changes when currentPage moves, whether through a swipe or a
                        // Continue tap.
                        Text(
                            text = stringResource(
                                id = mfaInstructions[pagerState.currentPage].instructionRes
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 24.dp),
                            color = black,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.body1
                        )
                    }
                    MainActionButton(
                        text = stringResource(R.string.co_selnotix_action_continue),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(24.dp),
                        color = black,
                        textColor = white,
                    ) {
                        // With three instructions, pages 0 and 1 give 1 < 3 and 2 < 3, so they
                        // scroll forward. On page 2, 3 < 3 is false, so the instructions are
                        // marked completed.
                        if (pagerState.currentPage + 1 < mfaInstructions.size) {
                            // animateScrollToPage is a suspend function, so it has to run in a
                            // coroutine instead of directly in the click handler.
                            scope.launch {
                                try {
                                    pagerState.animateScrollToPage(page = (pagerState.currentPage + 1))
                                } catch (e: IllegalArgumentException){
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            viewModel.setInstructionCompleted()
                        }
                    }
                }
            }
        }
    }
}
